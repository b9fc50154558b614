package com.normeria.runtime.usermgt.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
* @ClassName: TrustedBO
* @Description:
* This annotation allows one RootBO can be written or related with the particular kind of BO types<br>
* Otherwise, the System will throw NoRightException
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface TrustedBO {

}
