/*
 * Stand-in for com.l2fprod.common.beans.ExtendedPropertyDescriptor (the l2fprod property sheet),
 * which no registry serves: a property descriptor that also names the category it is shown in.
 */
package com.l2fprod.common.beans;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

public class ExtendedPropertyDescriptor extends PropertyDescriptor {

    private String category = "";

    public ExtendedPropertyDescriptor(String name, Class beanClass) throws IntrospectionException {
        super(name, beanClass);
    }

    public ExtendedPropertyDescriptor setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getCategory() {
        return category;
    }
}
