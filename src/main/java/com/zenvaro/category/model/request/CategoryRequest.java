/*
 * Empty public class: no fields, constructors or methods.
 */
package com.zenvaro.category.model.request;

public class CategoryRequest {
}
