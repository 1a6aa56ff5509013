package com.albevo.vesta.recipes.mvp;

import com.albevo.vesta.entity.FilterContent;

import java.io.File;
import java.util.List;

/**
 * Recipe-creation view contract. Image upload, tag loading and recipe creation each report back
 * through their own handle method; errors go to handleError.
 */
public interface ICreateRecipeView {

    /**
     * 显示加载菊花
     */
    void showDialog();

    /**
     * 隐藏加载菊花
     */
    void hideDialog();

    /**
     * 上传图像
     */
    void uploadRecipeImage(File file);

    /**
     * 处理图像上传的返回信息
     *
     * @param result 图片url
     */
    void handleRecipeImage(String result);

    /**
     * 处理获取的tag
     *
     * @param list 食谱筛选
     */
    void handleRecipeTag(List<FilterContent> list);

    /**
     * 处理食谱创建
     *
     * @param result 返回信息
     */
    void handleCreateRecipe(String result);

    /**
     * 处理错误信息
     */

    void handleError(String errMsg);
}
