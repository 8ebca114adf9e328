/*
 * Implements the second cache tier as a map of soft references backed by serialized files, one per
 * key, named key plus ".ser" under the primary cache directory. put stores the reference and
 * serializes the value when isSerializable accepts it. load checks the soft reference and, if that
 * was collected, reads the file back and re-caches it without rewriting it. purgeCleared drops
 * collected references before most map operations, and I/O failures are printed rather than
 * thrown.
 */
package com.brilanor.library.b;

import com.brilanor.library.a.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class DiskCache<K,V> extends HashMap<K,V>{	
	private static DiskCache instance;
	public static final long serialVersionUID = 8154715303448341206L;
	/**
	 * Holds every cached value; put never calls the superclass, so inherited methods that are not
	 * overridden here do not see these entries.
	 */
	private HashMap<K,SoftValue<K,V>> entries = new HashMap<K,SoftValue<K,V>>();
	/**
	 * The garbage collector enqueues each SoftValue here after clearing it, which is how
	 * purgeCleared learns which keys to drop.
	 */
	private ReferenceQueue<V> referenceQueue = new ReferenceQueue<V>();
	private String rootDir;
	/**
	 * Path of the last file written by writeFile or probed by load; both methods overwrite it.
	 */
	private String currentPath;
	public static String fileExtension = ".ser";
	
	private DiskCache(){
		this(AppConfig.cacheDir);
	}
	
	private DiskCache(String cacheDir) {
		this.rootDir = cacheDir;
	}

	/**
	 * Only the first call creates the instance; getInstance() passes null, so the root directory
	 * comes from AppConfig.cacheDir at that moment and later changes to it are ignored.
	 */
	private static <K,V> DiskCache<K,V> getInstance(String cacheDir) {
		if(instance == null){			
			if(cacheDir != null){
				instance = new DiskCache<K,V>(cacheDir);
			}
			else{
				instance = new DiskCache<K,V>();
			}	
		}		
		return instance;
	}
	
	public static <K,V> DiskCache<K,V> getInstance(){	
		return getInstance((String)null);
	}
	
	@Override
	public V put(K key,V value) {
		purgeCleared();
		entries.put(key, new SoftValue<K, V>(key, value, referenceQueue));
		writeFile(key,value,this.isSerializable(value));
		return null;
	}
	
	public void putWithPersist(K key,V value,boolean needPersist){
		purgeCleared();
		entries.put(key, new SoftValue<K, V>(key, value, referenceQueue));
		writeFile(key,value,(needPersist && this.isSerializable(value)));
	}
	
	/**
	 * Builds rootDir/key.ser (key "user" under root "/c" gives "/c/user.ser"), creates missing
	 * parent directories and replaces any existing file; with persist false nothing is written.
	 */
	public void writeFile(K key,V value,boolean persist) {
		if(persist){
			ObjectOutputStream oos = null;
			try {
				this.currentPath = this.rootDir + "/" + key.toString() + fileExtension;
					File file = new File(this.currentPath);
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					oos = new ObjectOutputStream(new FileOutputStream(file));
					oos.writeObject(value);
					oos.flush();
				
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(oos != null){
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}		
	}
	
	/**
	 * Uses the same file layout as writeFile but under targetDir; a null targetDir or a value
	 * rejected by isSerializable writes nothing, and currentPath is left unchanged.
	 */
	public void writeFileTo(K key,V value,String targetDir){
		if(!this.isSerializable(value)){
			return;
		}
		ObjectOutputStream oos = null;
		try {
			String tPath;
			if(targetDir != null){
				tPath = targetDir + "/" + key.toString() + fileExtension;
				File file = new File(tPath);
				if(!file.getParentFile().exists()){
					file.getParentFile().mkdirs();
				}
				if(file.exists()){
					file.delete();
				}
				file.createNewFile();
				oos = new ObjectOutputStream(new FileOutputStream(file));
				oos.writeObject(value);
				oos.flush();
			}
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public V readFile(File file){
		V obj = null;
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(file));
			obj = (V) ois.readObject();
		} catch(FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}finally{
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return obj;
	}
	
	/**
	 * Accepts a Serializable object whose own non-null, non-static, non-transient field values are
	 * all Serializable. The fields of those values are not inspected, and superclass fields are
	 * seen only when public. A field that cannot be read is skipped after its stack trace is
	 * printed. Example: an object holding a non-null Thread field is rejected.
	 */
	public boolean isSerializable(Object object){
		boolean verified = false;
		if(object instanceof Serializable){
			verified = true;
			Class<?> clazz = object.getClass();
			
			Field[] fields = clazz.getDeclaredFields();
			Field[] publicFields = clazz.getFields();
			boolean hasVisitableFields = false;
			if(fields.length != 0 || publicFields.length != 0){
				hasVisitableFields = true;
			}
			
			if(!hasVisitableFields){
				verified = true;
			}
			else{
				boolean fail = false;
				for (int i = 0; i < fields.length; i++) {
					// 忽略static和transient声明的
					if(!Modifier.isStatic(fields[i].getModifiers()) && !Modifier.isTransient(fields[i].getModifiers())){
						// Lets private fields be read by the get call below.
						fields[i].setAccessible(true);
						try {
							Object subObj = fields[i].get(object);
							if(subObj != null){
								if(!(subObj instanceof Serializable)){
									fail = true;
									verified = false;
									break;
								}
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}							
					}
				}
				// Skips the public-field pass once a declared field has already failed.
				if(!fail){
					for (int i = 0; i < publicFields.length; i++) {
						// 忽略static和transient声明的
						if(!Modifier.isStatic(publicFields[i].getModifiers()) && !Modifier.isTransient(publicFields[i].getModifiers())){
							try {
								Object subObj = publicFields[i].get(object);
								if(subObj != null){
									if(!(subObj instanceof Serializable)){
										verified = false;
										break;
									}
								}
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}							
						}
					}
				}
						
			}
		}
		
		return verified;
	}
	
	@Override
	public String toString(){
		return this.entries.toString();
	}
	
	@Override
	public boolean containsKey(Object key) {
		purgeCleared();
		return entries.containsKey(key);
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(Object key) {
		purgeCleared();
		SoftValue<K,V> softReference = entries.get((K)key);
		// Null means the key was either never cached or its value was collected.
		return softReference == null ? null : softReference.get();
	}
	
	@Override
	public int size() {
		purgeCleared();
		return entries.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public V remove(Object key) {
		purgeCleared();
		SoftValue<K,V> removed = entries.remove((K)key);
		return removed == null ? null : removed.get();
	} 
	
	/**
	 * Returns the value only if it was still reachable; the file in rootDir is deleted only when
	 * rippleDiskCache is true.
	 */
	public V evict(K key,boolean rippleDiskCache){
		purgeCleared();
		SoftValue<K,V> result = entries.remove(key);
		if(rippleDiskCache){
			this.deleteFile(key);
		}
		return result == null ? null : result.get();
	}
	
	public void deleteFile(K key){
		File file = new File(this.rootDir + "/" + key.toString() + fileExtension);
		if(file.exists()){
			file.delete();
		}
	}
	
	public void deleteFile(K key,String dirName){
		File file = new File(dirName + "/" + key.toString() + fileExtension);
		if(file.exists()){
			file.delete();
		}
	}

	// Drops entries whose values were collected.
	void purgeCleared() {
		@SuppressWarnings("unchecked")
		SoftValue<K,V> sv = (SoftValue<K,V>) referenceQueue.poll();
		while (sv != null) {			
			entries.remove(sv.key);
			sv = (SoftValue<K,V>) referenceQueue.poll();
		}
	}

	@Override
	public void clear() {
		// Only the soft references are dropped; files stay on disk and load can read them back.
		entries.clear();
	}
	
	/**
	 * Deserializes rootDir/key.ser on a miss and caches the result through putWithPersist with
	 * persist false, so the file it just read is not rewritten; returns null when there is no file
	 * or reading fails.
	 */
	public V load(K key){
		V value = this.get(key);
		if(value == null){
			this.currentPath = this.rootDir + "/" + key + DiskCache.fileExtension;
			File file = new File(this.currentPath);
			if(file.exists()){
				ObjectInputStream ois = null;				
				try {
					ois = new ObjectInputStream(new FileInputStream(file));
					value = (V) ois.readObject();
					this.putWithPersist(key, value, false);
				} catch(FileNotFoundException e){
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}finally{
					if(ois != null){
						try {
							ois.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
		return value;
	}
 
	/**
	 * Supplies an object when CacheManager cannot create one by reflection.
	 */
	public static interface Factory<V> {
		V create();
	}

	/**
	 * Keeps its key so that, once the referent is cleared and this reference is polled from the
	 * queue, purgeCleared knows which entry to remove.
	 */
	private class SoftValue<K,V> extends SoftReference<V> {
	    K key;
	    
	    public SoftValue(K key,V referent, ReferenceQueue<? super V> q) {
	        super(referent, q);
	        this.key = key;
	    }
	    
	    @Override
	    public String toString(){
	    	return "SoftValue [key="+ key + "]";
	    }
	}
}
