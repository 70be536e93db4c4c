// The project's replacement server (a stand-in for the app's backend): the chat endpoints.
package com.welvatro.rrg.server;

import org.json.JSONObject;

/**
 * 聊天：消息本身走聊天服务器（XMPP），这里只有 chatpush_add——发出一条私聊后记下给收件人的推送。
 * 表 chatpush {id, client_id 发件人, recv_id 收件人, msgtype 1 文字 2 图片 3 语音 4 视频, content 前 50 字,
 * group_id, group_name, channelid 收件人设备的推送通道（device_save 存的，没有为 ""）, regdate}。
 */
public class ChatApi implements Api {
	@Override
	public void register(Server s) {
		Store st = s.store;

		s.on("chatpush_add", req -> {
			JSONObject me = st.requireUser(req.p("token"));
			JSONObject recv = st.find("client", req.p("recv_id"));
			if (recv == null)
				return Server.fail("收件人不存在", 404);
			if (req.p("msgtype").isEmpty())
				return Server.fail("消息类型不能为空", 1);
			String content = req.p("content");
			if (content.length() > 50)
				content = content.substring(0, 50);
			JSONObject push = new JSONObject();
			push.put("client_id", me.optString("id"));
			push.put("recv_id", recv.optString("id"));
			push.put("msgtype", req.p("msgtype"));
			push.put("content", content);
			push.put("group_id", req.p("group_id"));
			push.put("group_name", req.p("group_name"));
			push.put("channelid", recv.optString("channelid"));
			push.put("regdate", Store.now());
			st.insert("chatpush", push);
			return Server.ok("推送成功", push.optString("id"));
		});
	}
}
