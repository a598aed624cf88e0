// Stand-in for the camera vendor's play SDK: the common type of the cameras PlayWindow plays.
// Keeps the player status of its window; nothing is decoded or sent.
package com.mm.Api;

public abstract class Camera {
	/** 0 播放中, 1 播放完成, 2 暂停, 3 已停止 */
	public volatile int status = 3;
}
