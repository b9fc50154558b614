/*
 * Reports an image-based screen element that was not found. When the field and page are known, the
 * message names them; otherwise it uses a generic text. The from factory chooses by whether a
 * Field is present, while the ImageElement constructor chooses by the element's own optional field
 * and also appends the image.
 */
package com.normeria.testautomation.runtime.testng.exception;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;

import java.lang.reflect.Field;

import javax.validation.constraints.NotNull;

public class NoSuchImageElementPresent extends KryptonException {

	private static final long serialVersionUID = 7093310484861579157L;

	/**
	 * No constructor here sets it, so it stays null until setElemenet is called.
	 */
	private ImageElement elemenet;

	public ImageElement getElemenet() {
		return elemenet;
	}

	public void setElemenet(ImageElement elemenet) {
		this.elemenet = elemenet;
	}

	public static final NoSuchImageElementPresent from(Optional<Field> optionalField, Throwable cause) {
		return optionalField.isPresent() ? new NoSuchImageElementPresent(optionalField.get(), cause) : new NoSuchImageElementPresent(cause);
	}

	public NoSuchImageElementPresent() {
		super("Image Not Found");
	}

	public NoSuchImageElementPresent(Throwable cause) {
		super("Image Not Found", cause);
	}

	public NoSuchImageElementPresent(@NotNull Field field, Throwable cause) {
		super("The element [" + field.getName() + "] in page [" + field.getDeclaringClass().getSimpleName() + "] is not found", cause);
	}

	/**
	 * Without a field, as for an element from PhysicalMonitorScreen.findImageElement, the message
	 * starts with "Image Not Found". The image text follows "[Image]" on a new line.
	 */
	public NoSuchImageElementPresent(ImageElement elemenet, Throwable cause) {
		// elemenet must be non-null. For example, a field logo in HomePage with image logo.png
		// gives "The element [logo] in page [HomePage] is not found", a newline, then
		// "[Image]logo.png".
		super((elemenet.getField().isPresent() ? "The element [" + elemenet.getField().get().getName() + "] in page [" + elemenet.getField().get().getDeclaringClass().getSimpleName()
				+ "] is not found" : "Image Not Found") + "\n[Image]" + elemenet.getImage(), cause);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/??";
	}


}
