package com.normeria.testautomation.runtime.core.security.xss;

import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.core.security.EscapeProcessor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.owasp.encoder.Encode;

/**
 * XSS Escaper implementation for passed models marked with {@linkplain EscapeModel}, <br>
 * Escaper can be overriden by passing the respective annotations for each respective field.
 *
 */
public class XSSEscapeProcessorImpl implements EscapeProcessor
{
	private static final Logger LOGGER = Logger.getLogger(XSSEscapeProcessorImpl.class.getName());

	/**
	 * Max Level supported for nested escaping
	 */
	public static final int MAX_SUPPORTED_DEPTH = 1;
	public static final int MIN_DEPTH_LEVEL = 0;
	/**
	 * Stays null unless a supported annotation is passed in. It is swapped out while a collection
	 * field is being escaped.
	 */
	private Annotation defaultXSSEscapeType;
	public static final ImmutableList<Class<? extends Annotation>> SUPPORTED_ANNOTATIONS = ImmutableList
			.of(EscapeForHTML.class, EscapeForJavaScript.class, EscapeCollection.class);

	/**
	 * Default Constructor sets no default escape type.<br>
	 * However, each object escaping can be overriden with the use of {@linkplain EscapeForHTML} and {@linkplain EscapeForJavaScript} annotations.
	 */
	public XSSEscapeProcessorImpl()
	{
	}

	/**
	 * Uses the first supported annotation as the default escape type.
	 * 
	 * @param annotations
	 */
	public XSSEscapeProcessorImpl(Annotation... annotations)
	{
		for (Annotation providedAnnotation : annotations)
		{
			// Only the first supported annotation is kept. EscapeModel is not in the list, so it
			// is skipped.
			if (SUPPORTED_ANNOTATIONS.stream().anyMatch(an -> providedAnnotation.annotationType().equals(an)))
			{
				defaultXSSEscapeType = providedAnnotation;

				break;
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T escape(T model)
	{

		if (model instanceof Collection<?>)
		{
			// Passes when any supported default annotation was given to the constructor.
			if (SUPPORTED_ANNOTATIONS.stream().noneMatch(a -> Objects.nonNull(defaultXSSEscapeType) && defaultXSSEscapeType.annotationType().equals(a)))
			{
				throw new IllegalArgumentException("No valid default escaping type (EscapeCollection) was passed to perform escaping on the Collection.");
			}

			Collection<?> col = (Collection<?>) model;
			return (T) escapeCollection(col, MIN_DEPTH_LEVEL, null);
		}
		
		// Annotated models are changed in place and returned. A String gets a new escaped value.
		if (model.getClass().getDeclaredAnnotation(EscapeModel.class) != null)
		{
			escapeObject(model, MIN_DEPTH_LEVEL, null);
		}
		else if (model instanceof String)
		{
			return (T)escapeByDefaultTypeForString((String)model);
		}
		else
		{
			throw new IllegalArgumentException("Invalid model, must be annotated with the @EscapeModelForXSS annotation.");
		}

		return model;
	}

	/**
	 * Escapes the Strings and {@linkplain EscapeModel} objects of a Collection into a new Collection of the same type.
	 */
	private Collection<?> escapeCollection(Collection<?> collection, int level, EscapeModel rootModelAnnotation)
	{
		Collection escapeValues;
		try
		{
			// Needs an accessible no-arg constructor on the collection's class, such as ArrayList.
			// Elements that are neither Strings nor EscapeModel objects are left out of the copy.
			escapeValues = collection.getClass().newInstance();
		}
		catch (InstantiationException | IllegalAccessException e)
		{
			throw new IllegalArgumentException("The Collection is invalid since it is unable to modified.");
		}
		for (Object obj : collection)
		{
			if (obj instanceof String)
			{
				escapeValues.add(escapeByDefaultTypeForString(obj.toString()));
			}
			else if (obj.getClass().getDeclaredAnnotation(EscapeModel.class) != null)
			{
				escapeValues.add(escapeObject(obj, level, rootModelAnnotation));
			}
		}
		return escapeValues;
	}

	/**
	 * Escapes the {@linkplain EscapeModel} annotated object recursevly (Nested Objects), <br/>
	 * Complex objects cannot be marked optional when used with {@linkplain EscapeModel}-{@linkplain EscapeTypeForXSS#ESCAPE_AS_DECLARED}.
	 */
	private <T> T escapeObject(T escapeObject, int level, EscapeModel rootModelAnnotation)
	{
		EscapeModel escapeModelAnnotation = escapeObject != null ? escapeObject.getClass().getDeclaredAnnotation(EscapeModel.class) : null;

		// The root object's EscapeModel is passed down, so nested objects without the annotation
		// still follow the root's type.
		EscapeModel rootModel = level == MIN_DEPTH_LEVEL ? escapeModelAnnotation : rootModelAnnotation;

		if (Objects.nonNull(escapeObject))
		{
			
			if (Objects.nonNull(escapeModelAnnotation) || Objects.nonNull(rootModel))
			{
				for (Field modelField : escapeObject.getClass().getDeclaredFields())
				{	
					// Each field gets its own level, so the increment below does not carry over to
					// the next field.
					int fieldLevel = level;
					try
					{
						modelField.setAccessible(true);
						

						// The encoder comes from this object's own EscapeModel, or from the root's
						// when this object has none. Field annotations still take precedence.
						if ((modelField.get(escapeObject) instanceof String) && (!EscapeTypeForXSS.ESCAPE_AS_DECLARED.equals(rootModel.type()) || SUPPORTED_ANNOTATIONS.stream().anyMatch(modelField::isAnnotationPresent)))
						{
							escapeForString(escapeObject, modelField, Objects.nonNull(escapeModelAnnotation) ? escapeModelAnnotation : rootModel);
						}
						else if ((modelField.get(escapeObject) instanceof Collection<?>) && (!EscapeTypeForXSS.ESCAPE_AS_DECLARED.equals(rootModel.type()) || modelField.isAnnotationPresent(EscapeCollection.class)))
						{
							// The root model becomes the default so that String elements use its
							// type. The old default is put back afterwards.
							Annotation tempStore = defaultXSSEscapeType;
							defaultXSSEscapeType = rootModel;
							try
							{
								Collection<?> escapedCollection = escapeCollection((Collection<?>) modelField.get(escapeObject), level, rootModel);
								// A copy holding no Strings is not written back. Model elements of the
								// original were already escaped in place.
								if(escapedCollection.stream().anyMatch(s->s instanceof String))
								{
									modelField.set(escapeObject, escapedCollection);
								}
							}
							finally
							{
								defaultXSSEscapeType = tempStore;
							}
						}
						else if (MAX_SUPPORTED_DEPTH>=++fieldLevel && !isJdkType(modelField.get(escapeObject)))
						{	
							escapeObject(modelField.get(escapeObject), fieldLevel, rootModel);
						}
					}
					catch (IllegalArgumentException | IllegalAccessException e)
					{
						// A failing field is logged and the remaining fields are still processed.
						LOGGER.log(Level.SEVERE, String.format("Failed to escape the field: %s", escapeObject.getClass().getName()), e);
					}
				}
			}
		}

		return escapeObject;
	}

	private static boolean isJdkType(Object value)
	{
		return value != null && (value.getClass().getName().startsWith("java.") || value.getClass().getName().startsWith("javax."));
	}

	private void escapeForString(Object obj, Field field, EscapeModel parentModelAnnotation) throws IllegalAccessException
	{
		field.setAccessible(true);
		if (field.getAnnotation(EscapeForHTML.class) != null)
		{
			field.set(obj, Encode.forHtml((String) field.get(obj)));
		}
		else if (field.getAnnotation(EscapeForJavaScript.class) != null)
		{
			field.set(obj, Encode.forJavaScript((String) field.get(obj)));
		}
		else if (Objects.nonNull(parentModelAnnotation))
		{
			// ESCAPE_AS_DECLARED matches no case, so the value is left unchanged.
			switch (parentModelAnnotation.type())
			{
				case HTML:

					field.set(obj, Encode.forHtml((String) field.get(obj)));

					break;

				case JAVA_SCRIPT:

					field.set(obj, Encode.forJavaScript((String) field.get(obj)));

					break;
			}
		}
	}

	private EscapeTypeForXSS getEscapeTypeByAnnotation(Annotation annotation)
	{
		// A default EscapeCollection escapes a collection's Strings for HTML, the first rank.
		if (annotation.annotationType().equals(EscapeForHTML.class) || annotation.annotationType().equals(EscapeCollection.class))
		{
			return EscapeTypeForXSS.HTML;
		}
		else if (annotation.annotationType().equals(EscapeForJavaScript.class))
		{
			return EscapeTypeForXSS.JAVA_SCRIPT;
		}
		// This means that @EscapeModel on root model was applied
		else if (annotation.annotationType().equals(EscapeModel.class) && !((EscapeModel) annotation).type().equals(EscapeTypeForXSS.ESCAPE_AS_DECLARED))
		{
			// The type here can only be HTML or JAVA_SCRIPT.
			return ((EscapeModel) annotation).type().equals(EscapeTypeForXSS.HTML) ? EscapeTypeForXSS.HTML : EscapeTypeForXSS.JAVA_SCRIPT;
		}
		else
		{
			// ESCAPE_AS_DECLARED has no encoder and ends here.
			throw new IllegalArgumentException("Invalid Escape type annotation: " + annotation);
		}
	}

	private String escapeByDefaultTypeForString(String unescapedValue)
	{
		switch (getEscapeTypeByAnnotation(defaultXSSEscapeType))
		{
			case HTML:
				return Encode.forHtml(unescapedValue);
			case JAVA_SCRIPT:
				return Encode.forJavaScript(unescapedValue);
			// Never reached, because the lookup above returns only HTML or JAVA_SCRIPT.
			default:
				return unescapedValue;
		}
	}
}
