package com.prinodor.mmbang.vo;

/**
 * 通知更改NickNameColor
 *
 */
@SuppressWarnings("CanBeFinal")
public class OnChangeNickNameColorEvent extends BaseVO{

}
