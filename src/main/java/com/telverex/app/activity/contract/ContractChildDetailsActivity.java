/*
 * Declares ContractChildDetailsActivity as an empty class with no members.
 */
package com.telverex.app.activity.contract;

public class ContractChildDetailsActivity {
}
