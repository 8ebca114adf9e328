/*
 * Generic holder for a list of items with a total and a count.
 */
package com.brilanor.appmaster.bean.appdata;

import java.util.List;

public class PageResult<T> {
  public List<T> items;
  public long total;
  public int  count;
}
