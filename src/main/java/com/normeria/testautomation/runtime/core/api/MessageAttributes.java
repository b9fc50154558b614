package com.normeria.testautomation.runtime.core.api;

/**
 * attributes() returns an untyped Object. In the javadoc example it is a map holding DataType and
 * StringValue, so callers cast according to the implementing type.
 */
public interface MessageAttributes {

    /**
     * Implemented By a type E.G
     * <pre>
     *     enum Attrib implements MessageAttributes {
     *          //Attribute{Key, DataType, StringValue}
     *          some_attribute(MessageAttributeDataTypes.STRING, "some string value");
     *
     *          //Attribute SetUp
     *          private HashMap<String, String> attributesKey = new HashMap<String, String>();
     *          private MessageAttributeDataTypes dataType;
     *          private String value = "";
     *
     *          Attrib(MessageAttributeDataTypes type, String value){
     *              this.dataType = type;
     *              this.value = value;
     *
     *              this.attributesKey.put("DataType",type.getValue());
     *              this.attributesKey.put("StringValue", value);
     *          }
     *
     *          public Object attributes() { return this.attributesKey; }
     *      }
     * </pre>
     */
    Object attributes();
}
