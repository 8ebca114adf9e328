/*
 * Base class that keeps a replaceable Context for subclasses, built through a package-private
 * constructor.
 */
package com.brilanor.appmaster.update;

import android.content.Context;

public class ContextHolder{

    protected Context context;

    ContextHolder(Context context){
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
