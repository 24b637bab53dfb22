/*
 * Empty class: it declares no members and does no work.
 */
package com.garvalia.Service;

public class MyFirebaseInstanceIDService
{
}
