// Stand-in for the camera vendor's play SDK: a play time, only passed to listeners.
package com.mm.Api;

public class Time {
}
