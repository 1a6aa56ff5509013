package com.albevo.vesta.recipes.mvp;

import com.albevo.vesta.entity.FilterContent;

import java.util.List;

/**
 * Filter view contract. Its handleError also receives a tag that says which request failed.
 */
public interface IFilterRecipeView {

    /**
     * 显示对话框
     */
    void showProgress();

    /**
     * 隐藏对话框
     */
    void hideProgress();

    /**
     * 获取点击食谱列表的数据
     */
    void getFilterItems();

    /**
     * 处理筛选菜单
     *
     * @param list 返回数据
     */
    void handleFilter(List<FilterContent> list);


    /**
     * 错误处理
     *
     * @param errMsg 错误信息
     * @param tag  请求代码
     */
    void handleError(String errMsg, int tag);
}
