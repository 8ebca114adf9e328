/*
 * Serves objects from two tiers: an access-ordered map in memory in front of the DiskCache
 * singleton, which holds soft references and serialized files. The single instance is built
 * lazily, reads its directories from AppConfig and wipes the primary one. put spills the least
 * recently used entry to DiskCache when heap use is high. get falls back from memory to DiskCache
 * and then to a file in the fallback directory.
 */
package com.brilanor.library.b;

import com.brilanor.library.a.AppConfig;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheManager {
	private String cacheDir;
	private String diskDir;
	private static CacheManager instance;
	/**
	 * Access order (the true argument) makes iteration begin with the least recently read or
	 * written entry, which put spills first.
	 */
	private LinkedHashMap<String, Object> memoryCache = new LinkedHashMap<String, Object>(32, 0.75f, true);
	private DiskCache<String, Object> diskCache;
	private Runtime runtime = Runtime.getRuntime();	
	
	private CacheManager() {
		this(AppConfig.cacheDir);
	}
	
	private CacheManager(String cacheDir) {
		this.cacheDir = cacheDir;
		this.diskDir = AppConfig.fallbackCacheDir;
		// AppConfig.cacheDir must be set before the first getInstance call, since new File(null)
		// throws NullPointerException; files left in that directory by earlier use are deleted
		// here.
		FileUtils.deleteDirectory(this.cacheDir);
	}

	public static CacheManager getInstance(){
		return CacheManager.getOrCreate(null);	
	}
	
	private static CacheManager getOrCreate(String cacheDir) {
		if(instance == null){

			if(cacheDir != null){
				instance = new CacheManager(cacheDir);
			}
			else{
				instance = new CacheManager();
			}
			
		}
		return instance;
	}
	
	public boolean put(String key,Object value){
		return put(key,value,false);
	}
	
	/**
	 * Returns true only when it stores the value: either the key was absent from both tiers, or
	 * its memory value differs by equals. A key held only by DiskCache is left unchanged and
	 * yields false. With append set, the value is also written to the fallback directory.
	 */
	public boolean put(String key,Object value,boolean append){
		boolean update = false;
		if(!this.memoryCache.containsKey(key)){
			if(this.diskCache == null){
				this.diskCache = DiskCache.getInstance();
			}
			if(this.diskCache.load(key) == null){
				// Example: with a 1024 MB heap limit, spilling starts once about 341 MB is in use;
				// DiskCache writes the spilled value to a file only if isSerializable accepts it.
				if(!isMemoryUsageLow() && !memoryCache.isEmpty()){
					// Move the eldest memory entry to the disk cache
					Iterator<Map.Entry<String, Object>> eachKey = memoryCache.entrySet().iterator();
					Map.Entry<String, Object> entry = eachKey.next();										
					this.diskCache.put(entry.getKey(), entry.getValue());
					eachKey.remove();
					
					deleteFile(key, this.diskDir);
				}
				memoryCache.put(key, value);
				if(append){
					this.diskCache.writeFileTo(key,value,this.diskDir);
				}
				update = true;
			}
			
		}			
		else if(!this.memoryCache.get(key).equals(value)){
			memoryCache.put(key, value);
			if(append){
				this.diskCache.writeFileTo(key,value, this.diskDir);
			}
			update = true;
		}
		
		return update;
	}
	
	public Object remove(String key){
		return remove(key, true);
	}
	
	/**
	 * When the key is in memory, only the memory entry is removed; otherwise DiskCache evicts it
	 * and, if deleteFile is true, also deletes its primary-directory file.
	 */
	public Object remove(String key,boolean deleteFile){
		Object obj = null;
		if(deleteFile){
			deleteFile(key, this.diskDir);
		}
		if(memoryCache.containsKey(key)){
			obj = this.memoryCache.remove(key);
		}else{
			if(this.diskCache == null){
				this.diskCache = DiskCache.getInstance();
			}
			obj = this.diskCache.evict(key, deleteFile);
		}
		
		return obj;		
	}
	
	/**
	 * A value found by DiskCache or in the fallback file is returned without being copied into the
	 * memory map.
	 */
	public Object get(String key){
		Object obj;
		if(memoryCache.containsKey(key)){
			obj = this.memoryCache.get(key);
		}else{
			if(this.diskCache == null){
				this.diskCache = DiskCache.getInstance();
			}
			obj = this.diskCache.load(key);
			if(obj == null){
				File file = new File(this.diskDir + "/" + key + DiskCache.fileExtension);
				if(file.exists()){
					obj = this.diskCache.readFile(file);
				}
				else{
					obj = null;
				}
			}
			
		}
		
		return obj;
	}
	
	public void deleteFile(String key,String dirName){
		if(this.diskCache == null){
			this.diskCache = DiskCache.getInstance();
		}
		this.diskCache.deleteFile(key, dirName);
	}
	
	public <T> T get(String key,Class<T> clazz,DiskCache.Factory<T> factory) {
		return get(key, clazz, factory, false);
	}

	/**
	 * On a miss, a class needs an accessible no-argument constructor. If reflection throws, the
	 * factory is tried, and a null factory or a null product makes the method return null. Any
	 * object created here is stored under key before it is returned.
	 */
	public <T> T get(String key,Class<T> clazz,DiskCache.Factory<T> factory, boolean append) {
		T result = (T)this.get(key);
		if(result == null){			
			try {
				if(clazz.isInterface()){
					result = InterfaceInstantiator.instantiate(clazz);					
				}
				else{
					result = clazz.newInstance();
				}
				if(result != null){					
					if(append){
						this.put(key, result, true);
					}else{
						this.put(key, result);
					}
				}	
			} catch (InstantiationException ex) {
				if(factory != null){
					T tmp = factory.create();					
					if(tmp != null){
						result = tmp;
						if(append){
							this.put(key, result, true);
						}else{
							this.put(key, result);
						}
					}				
				}
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				if(factory != null){
					T tmp = factory.create();					
					if(tmp != null){
						result = tmp;
						if(append){
							this.put(key, result, true);
						}else{
							this.put(key, result);
						}
					}					
				}
			}	
		}
		
		return result;
	}
	
	@Override
	public String toString(){
		return this.memoryCache.toString();
	}
	
	// True while less than a third of the maximum heap is in use.
	private boolean isMemoryUsageLow() {
		return runtime.totalMemory() - runtime.freeMemory() < (runtime.maxMemory() / 3);
	}
	
	
}
