/*
 * Calls a method by name through reflection, built up step by step. The constructor fixes the
 * receiver and method name, and addArgument appends each parameter type with its value.
 * setStaticClass can switch to a static call on another class. invoke then finds the method by the
 * recorded types and runs it. The class also holds blank-string checks used elsewhere, such as for
 * tokens.
 */
package com.telbevio.sdk;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReflectiveCall {
	private boolean isStatic;
	private final Object target;
	private final String methodName;
	private List<Class<?>> parameterTypes;
	private List<Object> arguments;
	private Class<?> targetClass;

	public static boolean isEmpty(String str) {
		// Whitespace-only counts as empty: null, "" and "  " all give true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public ReflectiveCall(Object target, String methodName) {
		this.target = target;
		this.methodName = methodName;
		// The two lists run in parallel: entry i of parameterTypes is the declared type for entry
		// i of arguments.
		this.parameterTypes = new ArrayList<Class<?>>();
		this.arguments = new ArrayList<Object>();
		// With a null target and no setStaticClass, targetClass stays null and invoke has no class
		// to search.
		this.targetClass = target != null ? target.getClass() : null;
	}

	public final <T> ReflectiveCall addArgument(Class<T> clazz, T argument) {
		// The order of calls sets the parameter order. Example: addArgument(int.class, 5) records
		// int and the boxed 5, and Method.invoke unboxes it for an int parameter.
		this.parameterTypes.add(clazz);
		this.arguments.add(argument);
		return this;
	}

	/**
	 * Switch to static call
	 */
	public final ReflectiveCall setStaticClass(Class<?> clazz) {
		// From now on the target is ignored, and invoke passes null as the receiver.
		this.isStatic = true;
		this.targetClass = clazz;
		return this;
	}

	public final Object invoke()
	throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?>[] parameterTypes = new Class<?>[this.parameterTypes.size()];
		Class<?>[] params = this.parameterTypes.toArray(parameterTypes);
		// The method is matched by the declared types, not by the runtime types of the values, so
		// the types must be given as the method declares them.
		Method method = ResourceHelper.findMethod(this.targetClass, this.methodName, params);
		Object[] args = this.arguments.toArray();
		// Exceptions thrown by the called method arrive wrapped in InvocationTargetException.
		return this.isStatic ? method.invoke(null, args) : method.invoke(this.target, args);
	}
}
