package com.solvovan.sgj.base;

/**
 * Presenters report through this view; onError carries a numeric code alongside the text.
 */
public interface IBaseView {

  /**
   * 显示信息
   * @param message
   */
  void showMessage(MessageModel message);

    /**
   * 错误处理
   * @param code
   * @param msg
   */
  void onError(int code, String msg);

  /**
   * 显示加载动画
   */
  void showLoading();

  /**
   * 显示加载动画
   * @param title 自定义参数化Loading框
   * @param content  自定义参数化Loading框
   */
  void showLoading(String title, String content);

  /**
   * 隐藏加载动画
   */
  void dismissLoading();
}
