// Stand-in for the camera vendor's play SDK: the play window listener's event types.
package com.mm.uc;

public interface IWindowListener {
	enum EventType {
	}
}
