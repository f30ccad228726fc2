package com.solvovan.sgj.ui.setting;

import com.solvovan.sgj.base.IBaseView;

public interface ISettingView extends IBaseView{
}
