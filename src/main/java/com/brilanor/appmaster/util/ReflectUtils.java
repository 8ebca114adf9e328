/*
 * Wraps Java reflection for loading classes by name, creating objects, calling methods and reading
 * fields. Several methods catch checked reflection exceptions, print the trace and return null, so
 * null can mean failure. invokePublicStaticMethod and invokePrivateMethod pass those exceptions to
 * the caller, and methodInvoke rethrows any exception wrapped in RuntimeException. Lookups through
 * getDeclared* see only members of the target's own runtime class, not inherited ones.
 */
package com.brilanor.appmaster.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ReflectUtils {

	/** 對象創建工具方法 **/
	public static Object newInstance(String newClassName) {
		// Class.newInstance needs a no-argument constructor the caller can reach; a missing class,
		// an abstract type or an inaccessible constructor is printed, and null is returned.
		Object newObject = null;
		try {
			Class newClass = Class.forName(newClassName);

			newObject = newClass.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return newObject;
	}

	/**
	 * 通過帶參的構造函數創建對象
	 * 
	 * @param newClassName
	 *            : 類的完整名
	 * @param params
	 *            ：類型數組
	 * @param paramsVal
	 *            : 類型對應的值數組
	 */
	public static Object getObjectFromConstructor(String newClassName,
			Class<?>[] params, Object[] paramsVal) {
		Object object = null;
		try {
			Class cls = Class.forName(newClassName);
			// getConstructor matches only public constructors whose parameter types equal params
			// exactly, so Integer.class will not find an int parameter; paramsVal must line up
			// with params in order and count.
			Constructor cons = cls.getConstructor(params);
			object = cons.newInstance(paramsVal);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 判斷是否為公開靜態
	 */
	private static boolean isPublicStatic(Member member) {
		int modifiers = member.getModifiers();
		return Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers);
	}

	/**
	 * 調用公開靜態方法，方法不是公開靜態時返回null
	 * 
	 * @param className
	 * @param methodName
	 * @param parameterTypes
	 * @param parameterValus
	 * @throws ClassNotFoundException
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException
	 * @throws InvocationTargetException
	 */
	public static Object invokePublicStaticMethod(String className,
			String methodName, Class<?>[] parameterTypes,
			Object[] parameterValus) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		Class varclass = Class.forName(className);
		// getMethod finds only public methods, inherited ones included, so the check below in
		// effect rejects instance methods. A null result can therefore mean an instance method, a
		// void method or a static method that returned null.
		Method method = varclass.getMethod(methodName, parameterTypes);
		if (isPublicStatic(method))
			return method.invoke(null, parameterValus);
		return null;
	}

	public static Object invokePrivateMethod(Object object, String methodName,
			Class<?>[] parameterTypes, Object[] parameterValus)
			throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// getDeclaredMethod looks only in the object's runtime class, so a private method declared
		// in a superclass is not found, and NoSuchMethodException reaches the caller.
		Method method = object.getClass().getDeclaredMethod(methodName,
				parameterTypes);
		method.setAccessible(true);
		return method.invoke(object, parameterValus);
	}

	/**
	 * *調用方法
	 * 
	 * @param className
	 *            類名 包名+類名
	 * @param methodName
	 *            要調用的方法名
	 * @param paramClass
	 *            要調用的方法的類型
	 * @param param
	 *            相應的參數
	 * @param obj
	 *            調用該方法的對象
	 */
	public static Object methodInvoke(String className, String methodName,
			Class[] paramClass, Object[] param, Object obj) {
		Method method;
		try {
			// A null paramClass looks up the no-argument overload, and a null param invokes with
			// no arguments. For an instance method, obj must be an instance of className,
			// otherwise the failure comes out as a RuntimeException.
			if (paramClass == null) {
				method = Class.forName(className).getMethod(methodName);
			} else {
				method = Class.forName(className).getMethod(methodName,
						paramClass);
			}
			method.setAccessible(true);
			if (param == null) {
				return method.invoke(obj);
			} else {
				return method.invoke(obj, param);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * *調用某類的getMethods 方法
	 */
	public static void getMethods(String className) {
		try {
			for (Method method : Class.forName(className).getMethods()) {
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 獲取變量的值 **/
	public static Object obtainFieldValue(Object target, String fieldName) {
		Object objValue = null;

		Class objClass = target.getClass();

		try {
			// A missing or inherited field ends in the NoSuchFieldException branch, and the method
			// returns null.
			Field field = objClass.getDeclaredField(fieldName);

			if (field != null) {

				field.setAccessible(true);
				int modifiers = field.getModifiers();

				// Static fields are read with a null receiver and instance fields from target; a
				// primitive comes back boxed, so an int field holding 3 yields Integer 3.
				if (Modifier.isStatic(modifiers)) {
					objValue = field.get(null);
				} else {
					objValue = field.get(target);
				}
			}

		} catch (NoSuchFieldException e) {
			e.printStackTrace();

		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return objValue;
	}

	/** 獲取變量一類的值 **/
	public static Integer[] obtainFieldIntValues(Object target,
			String judgeString) {
		Integer[] objSValue = null;
		List<Integer> tempSValue = null;

		Class objClass = target.getClass();
		Field[] fieldS = null;
		try {
			fieldS = objClass.getDeclaredFields();
			if (fieldS != null) {
				tempSValue = new ArrayList<Integer>();
				for (int i = 0; i < fieldS.length; i++) {
					fieldS[i].setAccessible(true);
					String fieldName = fieldS[i].getName();
					// Every field whose name starts with judgeString, other than one named
					// OP_NONE, is read as a static and added in getDeclaredFields order. For
					// example, prefix OP_ over OP_NONE, OP_READ and OP_WRITE collects the last
					// two. A matching instance field or a non-Integer value throws out of the
					// method.
					if (!"OP_NONE".equals(fieldName)
							&& fieldName.startsWith(judgeString)) {
						// 獲取變量值
						Object fieldValue = fieldS[i].get(null);
						tempSValue.add((Integer) fieldValue);
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		objSValue = new Integer[tempSValue.size()];
		for (int i = 0; i < tempSValue.size(); i++) {
			objSValue[i] = tempSValue.get(i);
		}

		return objSValue;
	}

	/** 獲取變量一類的值 **/
	public static List<String> obtainFieldStrValues(Object target,
			String judgeString) {
		List<String> tempSValue = null;

		Class objClass = target.getClass();
		Field[] fieldS = null;
		try {
			fieldS = objClass.getDeclaredFields();
			if (fieldS != null) {
				tempSValue = new ArrayList<String>();
				for (int i = 0; i < fieldS.length; i++) {
					fieldS[i].setAccessible(true);
					String fieldName = fieldS[i].getName();
					// Same prefix scan as the integer variant but with no excluded name; each
					// matching field must be static and hold a String or null.
					if (fieldName.startsWith(judgeString)) {
						// 獲取變量值
						Object fieldValue = fieldS[i].get(null);
						tempSValue.add((String) fieldValue);
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return tempSValue;
	}

	/** 根據方法對象和方法名獲取方法 **/
	public static Method obtainMethod(Object target, String methodName) {
		Class objClass = target.getClass();
		return obtainMethod(objClass, methodName);
	}

	/** 使用反射機制獲取方法 **/
	public static <T> Method obtainMethod(Class<T> objClass, String methodName) {
		Method objMethod = null;

		// Returns the first declared method with this name and ignores parameter types, so with
		// overloads the pick depends on getDeclaredMethods order; null if none is found.
		Method[] methods = objClass.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			String tempMethodName = method.getName();
			if (tempMethodName.equals(methodName)) {
				objMethod = methods[i];
				break;
			}
		}

		return objMethod;
	}

	/** 調用方法對象所屬類的靜態方法 **/
	public static Object invokeStaticMethod(Object target, String methodName,
			Class[] paramClazzs, Object... paramValues) {
		Object objReturnValue = null;

		Class objClass = target.getClass();

		Method objMethod = null;
		try {
			// The class comes from target's runtime type, but the method is invoked with a null
			// receiver, so it must be static. An instance method here throws NullPointerException
			// out of the method, since only three checked exceptions are caught.
			if (paramClazzs == null) {
				objMethod = objClass.getDeclaredMethod(methodName);
			} else {
				objMethod = objClass
						.getDeclaredMethod(methodName, paramClazzs);
			}
			objMethod.setAccessible(true);
			objReturnValue = objMethod.invoke(null, paramValues);

		} catch (IllegalAccessException e) {
			e.printStackTrace();

		} catch (NoSuchMethodException e) {
			e.printStackTrace();

		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return objReturnValue;
	}

	/** 調用方法對象的非靜態方法 **/
	public static Object invokeNonStaticMethod(Object target, String methodName,
			Class[] paramClazzs, Object... paramValues) {
		Object objReturnValue = null;

		Class objClass = target.getClass();

		Method objMethod = null;
		try {
			// Like the static variant but invoked on target itself; a static method found here
			// also works, because the receiver is then ignored.
			if (paramClazzs == null) {
				objMethod = objClass.getDeclaredMethod(methodName);
			} else {
				objMethod = objClass
						.getDeclaredMethod(methodName, paramClazzs);
			}
			objMethod.setAccessible(true);
			objReturnValue = objMethod.invoke(target, paramValues);

		} catch (IllegalAccessException e) {
			e.printStackTrace();

		} catch (NoSuchMethodException e) {
			e.printStackTrace();

		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return objReturnValue;
	}

	/**
	 * 根據外部類對象和內部類名稱獲取內部類類型
	 */
	public static Class<?> obtainInnerClass(Object target,
			String innerClassName) {
		Class<?> objInnerClass = null;
		// 1、根據外部類對象獲取外部類對象的類類型
		Class<?> target_class = target.getClass();
		// 2、使用獲取類類型的方法獲取所有包含的內部類
		Class<?>[] def_inner_classes = target_class.getDeclaredClasses();
		// Compares simple names only, for example Builder for Outer$Builder, and returns the first
		// match or null; getDeclaredClasses omits anonymous and local classes.
		for (int i = 0; i < def_inner_classes.length; i++) {

			Class<?> def_inner_class = def_inner_classes[i];
			if (def_inner_class.getSimpleName().equals(innerClassName)) {
				objInnerClass = def_inner_class;
				break;
			}
		}
		return objInnerClass;
	}

}
