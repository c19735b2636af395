/* Stand-in for the Tencent IM SDK's friend request policies (the SDK is not served). */
package com.tencent.imsdk;

public enum TIMFriendAllowType {
	TIM_FRIEND_ALLOW_ANY
}
