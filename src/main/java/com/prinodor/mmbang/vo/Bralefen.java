/*
 * Carries two URL parameters: a numeric uid and a token string.
 */
package com.prinodor.mmbang.vo;

public class Bralefen extends BaseVO {
    /**
     * URL伪参（帐户名）
     */
    public int uid;
    /**
     * URL伪参（密钥，通过帐户名uid和接入ID appid拼接成时间戳加密生成）
     */
    public String token;
}
