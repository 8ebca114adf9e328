/*
 * A DiskCache.Factory kept as one shared instance; each create call still returns a new
 * InstanceHolder rather than reusing one.
 */
package com.brilanor.appmaster.util;

import com.brilanor.appmaster.e.InstanceHolder;
import com.brilanor.library.b.DiskCache;

final class InstanceSupplier implements DiskCache.Factory {
  private static final InstanceSupplier INSTANCE = new InstanceSupplier();

  private InstanceSupplier() {
  }

  public static DiskCache.Factory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create() {
    return new InstanceHolder();
  }
}
