/*
 * Keeps PackageItem entries by package name in a synchronized, insertion-ordered map, shared
 * through Session as the app-list cache. The static isLoaded flag is shared by every instance and
 * tells PackageItemDao to read from here instead of scanning installed packages.
 */
package com.jaldara.gamehelper.savefile;

import com.jaldara.lib.datainterface.domain.PackageItem;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class PackageMemCache implements MemoryCacheAware<String, PackageItem> {

	public static AtomicBoolean isLoaded = new AtomicBoolean(false);

	private final Map<String, PackageItem> map = Collections.synchronizedMap(new LinkedHashMap<String, PackageItem>());

	@Override
	public PackageItem get(String key) {
		return map.get(key);
	}

	@Override
	public boolean put(String key, PackageItem value) {
		map.put(key, value);
		return true;
	}

	@Override
	public void remove(String key) {
		map.remove(key);
	}

	@Override
	public Set<String> keys() {
		return map.keySet();
	}

	@Override
	public void clear() {
		map.clear();
	}

}
