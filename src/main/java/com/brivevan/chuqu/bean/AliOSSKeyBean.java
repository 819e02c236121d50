/*
 * Holds a temporary access key set with its security token and expiration string.
 */
package com.brivevan.chuqu.bean;

public class AliOSSKeyBean
{
	public String accessKeyId;
	public String accessKeySecret;
	public String securityToken;
	public String expiration;
}
