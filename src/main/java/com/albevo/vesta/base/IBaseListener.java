/*
 * Three setup steps: find the views, attach the click handlers, then start the event logic.
 */
package com.albevo.vesta.base;

public interface IBaseListener {

     // 初始化所有的控件
     void initView();
 
     // 初始化控件的点击事件
     void initListener();
 
     // 初始化事件
     void initEvent();
}
