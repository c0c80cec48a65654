/*
 * Name and type pair that createTableSql joins into a CREATE TABLE column list.
 */
package com.bj.soft.hreader.db;

/**
 * One column of a CREATE TABLE statement: its name and its SQL type.
 */
public class ColumnDef
{
  public final String name;
  public final String type;

  public ColumnDef(String name, String type)
  {
    this.name = name;
    this.type = type;
  }
}
