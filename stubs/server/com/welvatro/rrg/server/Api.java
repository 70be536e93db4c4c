// The project's replacement server (a stand-in for the app's backend): one group of endpoints.
package com.welvatro.rrg.server;

/**
 * 一组接口。实现类有无参构造，在 Server.APIS 中登记一行，
 * register 里用 s.on("接口名", req -> ...) 注册各接口，用 s.store 读写共享数据。
 */
public interface Api {
	void register(Server s);
}
