/*
 * Empty subclass of BaseVO with no fields or behavior of its own.
 */
package com.prinodor.mmbang.vo;

public class BaseResult extends BaseVO
{

}
