package com.normeria.testautomation.runtime.core.security;

import com.normeria.testautomation.runtime.core.security.xss.XSSEscapeProcessorImpl;

import java.lang.annotation.Annotation;

public interface EscapeProcessor
{
	/**
	 * XSS Encoding types
	 *
	 */
	enum Type
	{
		ESCAPE_FOR_XSS,
	}

	/**
	 * Escapes Object data for XSS.<br/>
	 * The escaped object is returned after the transformations of the data.
	 * 
	 * @param model
	 *            - The object to be escaped.
	 * @return {@linkplain T} - The escaped object value.
	 */
	public <T> T escape(T model);

	/**
	 * Returns a {@linkplain EscapeProcessor} processor configured for handling XSS escaping of strings.
	 *
	 * @param type
	 *            - The type {@linkplain Type} to set the default encoder type, Ex: {@linkplain Type#ESCAPE_FOR_XSS}.
	 * @param params
	 *            - Optional parameter which picks a default escaper type.<br/>
	 *            Only annotations are used as default escape types; other parameters are ignored.
	 * @return {@linkplain EscapeProcessor} - The processor object for data escaping.
	 */
	@SuppressWarnings("unchecked")
	@SafeVarargs
	public static <T> EscapeProcessor getInstance(Type type, T... params)
	{
		if (Type.ESCAPE_FOR_XSS.equals(type))
		{
			// The runtime array type is fixed where the varargs call is made. A call with no
			// arguments, or with mixed argument types, passes an Object[], so no default escaper
			// is set.
			return params instanceof Annotation[] ? new XSSEscapeProcessorImpl((Annotation[]) params) : new XSSEscapeProcessorImpl();
		}
		else
		{
			// A null type also ends here, because equals(null) is false.
			throw new IllegalArgumentException("Invalid Escape type: " + type);
		}
	}

	/**
	 * Returns an XSS escaper. The escape type of a model can be set with the {@linkplain EscapeModel} annotation.
	 *
	 * @param params
	 *            - Optional parameter which picks a default escaper type.<br/>
	 *            Only annotations are used as default escape types; other parameters are ignored.
	 * @return {@linkplain EscapeProcessor} - The processor object for data escaping.
	 */
	@SuppressWarnings("unchecked")
	@SafeVarargs
	public static <T> EscapeProcessor getDefault(T... params)
	{
		// The same array is passed on, so its runtime type still decides whether a default is set.
		return getInstance(Type.ESCAPE_FOR_XSS, params);
	}
}
