/*
 * Storage contract for users of multi-user login: saves users, limits how many recent logins are
 * kept, and builds users from a string map.
 */
package com.talletia.iptvclient.android.androidsdk.operation.login;

import com.talletia.iptvclient.android.androidsdk.operation.login.bean.User;

import java.util.List;
import java.util.Map;

public interface UserStore {
	/**
	 * 缓存多用户登录的完整用户信息或者登录信息
	 */
	void saveUser(User object);
	
	/**
	 * 只保留最近登录的loginCount个用户的登录信息
	 */
	void setLoginCount(int loginCount);
	
	/**
	 * 根据LoginDetail转换用户信息列表
	 */
	List<User> convertToUsers(Map<String, String> body);
	
}
