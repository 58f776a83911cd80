/*
 * Account type that currently holds no fields or behaviour.
 */
package com.calladex.shopperassistant.domain.model

class AccountInfo
