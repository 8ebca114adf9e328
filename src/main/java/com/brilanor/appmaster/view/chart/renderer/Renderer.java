/*
 * Base for chart renderers: keeps the view port handler that subclasses read content bounds from,
 * and requires each to implement draw.
 */
package com.brilanor.appmaster.view.chart.renderer;

import android.graphics.Canvas;

import com.brilanor.appmaster.view.chart.components.ViewPortHandler;

public abstract class Renderer {

    /**
     * 表格内容区域.
     */
    protected ViewPortHandler mViewPortHandler;

    /**
     * Constructor for #
     * 
     * @param handler
     *            表格内容区域
     */
    public Renderer(ViewPortHandler handler) {
        this.mViewPortHandler = handler;
    }

    /**
     * 绘制方法
     * 
     * @param c
     */
    public abstract void draw(Canvas c);

}
