/*
 * Stand-in for com.l2fprod.common.propertysheet.Property (the l2fprod property sheet), which no
 * registry serves: one row of a sheet, a bean property and the value shown for it.
 */
package com.l2fprod.common.propertysheet;

import com.l2fprod.common.beans.ExtendedPropertyDescriptor;

import java.beans.PropertyDescriptor;

/**
 * In l2fprod, Property is an interface implemented by classes such as DefaultProperty; this stub
 * is instead one concrete class that wraps a single property descriptor.
 */
public class Property {

    private final PropertyDescriptor descriptor;
    private Object value;

    public Property(PropertyDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public String getName() {
        return descriptor.getName();
    }

    public String getDisplayName() {
        return descriptor.getDisplayName();
    }

    public String getShortDescription() {
        return descriptor.getShortDescription();
    }

    public String getCategory() {
        return descriptor instanceof ExtendedPropertyDescriptor
                ? ((ExtendedPropertyDescriptor) descriptor).getCategory() : "";
    }

    public Class getType() {
        return descriptor.getPropertyType();
    }

    public Class getPropertyEditorClass() {
        return descriptor.getPropertyEditorClass();
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void readFromObject(Object bean) {
        try {
            value = descriptor.getReadMethod().invoke(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeToObject(Object bean) {
        try {
            descriptor.getWriteMethod().invoke(bean, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
