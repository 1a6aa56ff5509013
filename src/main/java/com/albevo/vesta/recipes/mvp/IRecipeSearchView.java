package com.albevo.vesta.recipes.mvp;

import com.albevo.vesta.entity.RecipesContent;

import java.util.List;

/**
 * Search view contract. Results come to handleResult, and handleError's tag says which request
 * failed.
 */
public interface IRecipeSearchView {

    /**
     * 显示对话框
     */
    void showDialog();

    /**
     * 隐藏对话框
     */
    void hideDialog();

    /**
     * 获取搜索数据
     */
    void getRecipeData();

    /**
     * 处理筛选数据
     *
     * @param list 筛选数据
     */
    void handleResult(List<RecipesContent> list);

    /**
     * 错误处理
     *
     * @param errMsg 错误信息
     * @param tag  请求代码
     */
    void handleError(String errMsg, int tag);

}
