package com.tormetro.futuer_text.bean.observer;

/**
 * 作为观察者
 */
public interface Observer {
	// 当发现内容有变化时调用
	void update(Subject subject);
}
