// The project's own replacement of the unavailable framework's send callbacks, written from the app's callers.
package com.welvatro.hm_FrameWork.chat;

/**
 * 发送结果（UI线程），参数为带新发送状态的消息
 */
public interface ChatSendListener {
	/** 没有登录聊天，未发送 */
	public void noStart(ChatMessage message);

	/** 连不上聊天服务器 */
	public void noConnect(ChatMessage message);

	/** 已发出 */
	public void sucess(ChatMessage message);

	/** 发送出错 */
	public void failed(ChatMessage message);
}
