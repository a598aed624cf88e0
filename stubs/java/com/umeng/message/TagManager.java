// Stand-in for the push SDK (com.umeng.message): the tags the push agent keeps.
package com.umeng.message;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TagManager {
	public final Set<String> tags = new CopyOnWriteArraySet<>();

	public void reset() {
		tags.clear();
	}

	public void add(String... t) {
		Collections.addAll(tags, t);
	}
}
