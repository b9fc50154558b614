package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields only. There are no members, so the annotation only marks the field; runtime retention
 * keeps it visible to reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
/**
 * The name which will be provided for the file id for this file upload/download.
 * For upload, this is what the server-side on the application will be looking for
 * For example, for the "Browse" button of FEF Report Upload, the fileId is "xls-inputfile"
 * For most upload fields, most commonly, this is "inputfile"
 * For download fields, this is to be used with a getter for a FileAttachment. Its data
 * and name is defined by the response from the server for the file which could be downloaded
 */
public @interface FileId {
}
