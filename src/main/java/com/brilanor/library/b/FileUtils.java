/*
 * Provides file-system helpers: recursive directory deletion, and creation of files and
 * directories followed by setting read, write and execute permissions. createFile and
 * createDirectory first create a missing parent and apply the same permissions to it, then apply
 * them to the target whether it was just made or already existed.
 */
package com.brilanor.library.b;

import java.io.File;
import java.io.IOException;

public class FileUtils {
	
	/**
	 * Returns true only if dirName named an existing directory and it was removed; a missing path
	 * or a plain file gives false.
	 */
	public static boolean deleteDirectory(String dirName){	
		File dir = new File(dirName);
		boolean result = false;
		if (dir.exists() && dir.isDirectory()) {
			deleteRecursively(dir);			
			result = dir.delete();
		}
		return result;
	}

	/**
	 * Empties dir depth-first, deleting each child after its own contents; the caller deletes dir
	 * itself. A null listing leaves that directory untouched.
	 */
	private static void deleteRecursively(File dir) {
		if (!dir.isDirectory()) {
			dir.delete();
		} else {
			File[] files = dir.listFiles();
			if(files != null){
				for (File i : files) {
					deleteRecursively(i);
					i.delete();
				}
			}			
		}
	}
	
	public static void createFile(File dest,boolean readable,boolean writable,boolean executable,boolean r,boolean w,boolean e){	
		FileUtils.ensureParentDirectory(dest, readable, writable, executable, r, w, e);
		if(!dest.exists()){
			try {
				// If createNewFile returns false, no permissions are set.
				if(dest.createNewFile()){
					applyPermissions(readable, writable, executable, r, w, e, dest);
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}			
		}
		else{
			applyPermissions(readable, writable, executable, r, w, e, dest);
		}
	}
	
	public static void createFile(String dest,boolean r){
		// One flag covers all three permissions: true sets only the owner's bits, false sets them
		// for everyone.
		FileUtils.createFile(new File(dest),true, true, true, r, r, r);
	}

	// r, w and e restrict the matching permission to the owner; otherwise it applies to everyone.
	private static void applyPermissions(boolean readable, boolean writable,
			boolean executable, boolean r, boolean w, boolean e, File dest) {
		// The setters' boolean results are ignored, so a permission change that fails goes
		// unreported.
		if(r){
			if(readable){
				dest.setReadable(true);
			}else{
				dest.setReadable(false);
			}
		}
		else{
			if(readable){
				dest.setReadable(true,false);
			}else{
				dest.setReadable(false,false);
			}
		}
		if(w){
			if(writable){
				dest.setWritable(true);
			}else{
				dest.setWritable(false);
			}
		}
		else{
			if(writable){
				dest.setWritable(true,false);
			}else{
				dest.setWritable(false,false);
			}
		}
		if(e){
			if(executable){
				dest.setExecutable(true);
			}else{
				dest.setExecutable(false);
			}
		}
		else{
			if(executable){
				dest.setExecutable(true,false);
			}else{
				dest.setExecutable(false,false);
			}
		}
	}

	public static void ensureParentDirectory(File dest,boolean readable,boolean writable,boolean executable,boolean r,boolean w,boolean e){	
		File parent = dest.getParentFile();		
		// mkdirs may create several levels, but permissions are applied only to the immediate
		// parent, and a parent that already exists is left unchanged.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();			
			applyPermissions(readable, writable, executable, r, w, e, parent);
		}
	}
	
	public static void createDirectory(File dest,boolean readable,boolean writable,boolean executable,boolean r,boolean w,boolean e){	
		FileUtils.ensureParentDirectory(dest, readable, writable, executable, r, w, e);
		if (!dest.exists()) {
			if(dest.mkdirs()){
				applyPermissions(readable, writable, executable, r, w, e, dest);
			}						
		}
		else{
			applyPermissions(readable, writable, executable, r, w, e, dest);
		}
	}
	
	public static void createDirectory(File dirName,boolean r){
		FileUtils.createDirectory(dirName, true, true, true, r, r, r);
	}
}
