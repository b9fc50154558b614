package com.normeria.krypton.api;

import java.io.Serializable;

/**
* A marker interface to identify a data transfer object.
* Any data model object implementing this interface need to be a serializable
*/
public interface DataTransferObject extends Serializable {

}
