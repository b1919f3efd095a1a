/*
 * A column a query selects.
 */
package com.fr.stable.query.data;

public class DataColumn {
}
