package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.bo.BusinessObject;

import java.util.Set;

import javax.validation.ConstraintViolation;

/**
 * Exception resulting from validation errors when verifying a project-object 
 * @see com.normeria.testautomation.runtime.bo.BusinessObject
 */
public final class ValidationError extends GTAFException {

    private static final long serialVersionUID = 9164793931100651437L;
    private final Set<ConstraintViolation<BusinessObject>> errs;

    /**
     * @param message Message
     * @param violations Set of ConstraintViolation
     */
    public ValidationError(final String message, final Set<ConstraintViolation<BusinessObject>> violations) {
        // The set's toString is appended, so message Invalid with an empty set gives "Invalid []"
        // and a null set gives "Invalid null".
        super(message + " " + violations);
        // Stored as passed, without a copy, so getErrors returns this same set.
        this.errs = violations;
    }

    /**
     * @return getErrors
     */
    public Set<ConstraintViolation<BusinessObject>> getErrors() {
        return errs;
    }
}
