package com.brarolia.gp;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;

/**
 * Device stand-in: a Robolectric runner whose sandbox also loads javax.microedition.khronos.*, so
 * that EGL reaches the instrumented EGLImpl (and ShadowEGL) instead of the real JNI.
 */
public class PhoneRunner extends RobolectricTestRunner
{
	private static final String[] FIELDS = {"classNameTranslations", "interceptedMethods", "instrumentedPackages",
			"instrumentedClasses", "classesToNotAcquire", "packagesToNotAcquire", "classesToNotInstrument",
			"packagesToNotInstrument", "classesToNotInstrumentRegex"};

	public PhoneRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration config = super.createClassLoaderConfig(method);
		Object[] values = new Object[FIELDS.length];
		try
		{
			for (int i = 0; i < FIELDS.length; i++)
			{
				Field field = InstrumentationConfiguration.class.getDeclaredField(FIELDS[i]);
				field.setAccessible(true);
				values[i] = field.get(config);
			}
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		return new InstrumentationConfiguration((java.util.Map) values[0], (java.util.Collection) values[1],
				(java.util.Collection) values[2], (java.util.Collection) values[3], (java.util.Collection) values[4],
				(java.util.Collection) values[5], (java.util.Collection) values[6], (java.util.Collection) values[7],
				(String) values[8])
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				// Unlike the stock Robolectric configuration, this one also has the sandbox load
				// every class under javax.microedition.khronos., and otherwise defers to the stock
				// rule.
				return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
			}
		};
	}
}
