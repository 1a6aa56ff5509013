/*
 * Callback for opening a sub-page selected by an integer tag.
 */
package com.albevo.vesta.listener;

public interface ICreateRecipesListener {

    /**
     * 子项页面跳转
     */
    void subItems(int tag);

}
