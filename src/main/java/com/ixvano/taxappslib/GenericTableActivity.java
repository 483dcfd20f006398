package com.ixvano.taxappslib;

/**
 * A page of items, one row each, under the "title" extra; laid out as GenericTextActivity does.
 */
public class GenericTableActivity extends GenericTextActivity
{
}
