/*
 * Keeps a list of observers and calls update on each of them, passing itself, when notifyObservers
 * runs. add skips an observer that equals one already in the list, remove does nothing for one
 * that is missing, and notification walks a copy of the list.
 */
package com.tormetro.futuer_text.bean.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 作为被观察者: 内容变化时调用notifyObservers通知所有观察者
 */
public class Subject {
	// transient: Gson与数据库都不处理观察者列表
	private transient List<Observer> observers = new ArrayList<Observer>();

	/** 添加观察者 */
	public void add(Observer observer) {
		// contains uses equals, so two equal observers count as one.
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	/** 移除观察者 */
	public void remove(Observer observer) {
		observers.remove(observer);
	}

	/** 通知所有观察者 */
	public void notifyObservers() {
		// 复制一份, 观察者在update中移除自己也不影响遍历
		for (Observer observer : new ArrayList<Observer>(observers)) {
			observer.update(this);
		}
	}
}
