package com.selvoto.base.bean

/**
 * UserProfile's "person" object. No field of it is read by the app, so none is mapped.
 */
class Person
