/*
 * Keeps a shared list of every Timer made through createTimer, so they can later be cancelled one
 * at a time or all at once. Cancelling also purges the timer and drops it from the list.
 */
package com.ellaza.zzsqs.app.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class TimerManger {

	private static TimerManger instance;
	
	/**
	 * Static, so the list is shared no matter which instance adds to it.
	 */
	private static List<Timer> timerList = new ArrayList<>();
	
	/**
	 * Holds only the most recently created timer.
	 */
	private  Timer timer;
	
	public static TimerManger getInstance() {
		if (instance == null) {
			instance = new TimerManger();
		}
		return instance;
	}
	
	private TimerManger(){
		// 单类，禁止实例化
	}
	
	public Timer createTimer(){
		timer = new Timer();
		timerList.add(timer);
		return timer;
	}
	
	public void stopAllTimer(){
		for (Timer timer : timerList) {
			timer.cancel();
			timer.purge();
		}
		timerList.clear();
		System.gc();
	}
	
	public void stopTimer(Timer timer){
		if (timerList.contains(timer)) {
			for (Timer t  : timerList) {
				if (t == timer) {
					t.cancel();
					t.purge();
					// 移除后立即退出循环，避免迭代时修改列表
					timerList.remove(t);
					break;
				}
			}
		}
		System.gc();
	}
}
