/*
 * Loads an expense account and its records from a JSON service response into the local database
 * through DBManager. parseDataToDB accepts only a "+000" status, builds the Account from the
 * "Expense" object and removes any stored account with the same id. It does that removal, with its
 * dependent rows, before inserting the new account. Then the expense_type decides which arrays are
 * read. Type 3 reads FamilyExpense; any other type reads Participant and GroupExpense, and type 2
 * additionally reads Meal. Record ids are built from the array index and account id, so reloading
 * the same data yields the same ids.
 */
package com.zenvaro.database;

import utils.GroupExpenseUtils;

import android.util.Log;

import com.zenvaro.model.Account;
import com.zenvaro.model.FamilyExpenses;
import com.zenvaro.model.GroupExpenses;
import com.zenvaro.model.Meal;
import com.zenvaro.model.Participant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoManager {
	private static final String TAG = "DemoManager";
	
	
	/**
	 * Always loads into the fixed account id, so each call replaces the previous account stored
	 * under that id.
	 */
	public static void initDummyData(DBManager dbManager, String data)
	{
		String account_id = "MOBDemo1";
		parseDataToDB(data, account_id, dbManager);
	}
	
	/**
	 * Dependent rows are deleted only when the account row itself was deleted; if nothing matched,
	 * nothing else is touched.
	 */
	private static void deleteAccount(DBManager dbManager, Account account)
	{
			
			int effectedRow = dbManager.deleteAccount(account);
			if (effectedRow > 0) {			

				// Type 3 accounts keep family incomes and expenses; every other type keeps
				// participants, group expenses and meals.
				if(account.expense_type != 3){
					// delete participant
					effectedRow = dbManager
							.deleteAllParticipant(account.account_id);
					// Zero affected rows counts as success; only a negative result is logged as a
					// failure.
					if (effectedRow >= 0) {
						Log.v(TAG, "All Participants deleted successfully. "
								+ "Affected row: " + effectedRow);
					} else {
						Log.e(TAG, "Can not delete Participants from DB");
					}

					// delete group_expense
					effectedRow = dbManager.deleteAllGroupExpenses(account.account_id);
					if (effectedRow >= 0) {
						Log.v(TAG,
								"All Group expenses deleted successfully. "
										+ "Affected row: " + effectedRow);
					} else {
						Log.e(TAG, "Can not delete Group expenses from DB!");
					}
					
					// delete meal
					effectedRow = dbManager.deleteAllMeal(account.account_id);
					if (effectedRow >= 0) {
						Log.v(TAG, "All Meals deleted successfully. "
								+ "Affected row: " + effectedRow);
					} else {
						Log.e(TAG, "Can not delete meals from DB!");
					}
				} else {
					effectedRow = dbManager.deleteAllFamilyIncomesAndExpenses(account.account_id);
					if (effectedRow >= 0) {
						Log.v(TAG,
								"All Family Encomes and Expenses deleted successfully. "
										+ "Affected row: " + effectedRow);
					} else {
						Log.e(TAG, "Can not delete Family Incomes and Expenses from DB");
					}
				}

			}
		}

		/**
		 * A JSONException anywhere ends parsing with a stack trace, and rows already inserted
		 * before that point stay in the database.
		 */
		private static void parseDataToDB(String data, String account_id, DBManager dbManager)
		{
				JSONObject webserviceResponseData = null;
				JSONObject responseObj;
				try {
					responseObj = new JSONObject(data);
					responseObj = responseObj.getJSONObject("response");
					String resStatus = responseObj.getString("status");
					// Any other status leaves the database untouched, since nothing has been
					// deleted or inserted yet.
					if (!resStatus.equalsIgnoreCase("+000"))
						return;
					webserviceResponseData = responseObj.getJSONObject("data");
					JSONObject expense = webserviceResponseData
							.getJSONObject("Expense");
					String group_id = expense.getString("id");
					
					Account account = new Account();
					account.account_id = account_id;
					account.title = expense.getString("title");
					account.description = expense.getString("description");
					account.currency = expense.getString("currency");
					account.create_date = expense.getString("create_date");
					// A non-numeric expense_type throws NumberFormatException, which the
					// JSONException handler does not catch, so it reaches the caller.
					int expense_type = Integer.valueOf(expense.getString("expense_type"));
					account.expense_type = expense_type;
					if(expense_type == 2){
						account.default_meal = expense.getString("default_meal");
					}
					
					// An existing account with the same id is removed only once the response
					// was accepted and its account read.
					Account existingAccount = dbManager.getAccountWithId(account_id);
					if (existingAccount != null) {
						deleteAccount(dbManager, existingAccount);
					}
					int rows = dbManager.insertAccountIntoDB(account);
					// If the account row was not written, no child records are inserted.
					if (rows <= 0) {
						return;
					}
				
					if(account.expense_type == 3){
						JSONArray jArray = webserviceResponseData
								.getJSONArray("FamilyExpense");
						List<FamilyExpenses> familyExpenses = new ArrayList<FamilyExpenses>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jorFamilyExpense = (JSONObject) jArray.get(i);
							FamilyExpenses fam = new FamilyExpenses();
							fam.account_id = account.account_id;
							fam.what = jorFamilyExpense.getString("what");
							fam.category = jorFamilyExpense.getString("category");
							fam.expense_date = jorFamilyExpense.getString("expense_date");
							fam.amount = GroupExpenseUtils.parseAmount(jorFamilyExpense.getString("amount"));
							
							fam.record_type = Integer.parseInt(jorFamilyExpense
									.getString("record_type"));
							
							// Index-based id, e.g. record_type 1 at index 7 of account MOBDemo1
							// gives "1-00007-MOBDemo1".
							String record_id =  String.format(Locale.US, "%05d", i);
							fam.family_expense_id = fam.record_type + "-" + record_id + "-" + account.account_id;
							
							familyExpenses.add(fam);
						}
						// Insert errors are swallowed here and in the other bulk inserts, so
						// parsing continues with the next array.
						try{
							dbManager.insertFamilyExpensesIntoDB(familyExpenses);
						}catch(Exception e){}
					} else {
					
					// add Participants to DB
					JSONArray jArray = webserviceResponseData
							.getJSONArray("Participant");
					List<Participant> participants = new ArrayList<Participant>();
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jorParticipants = (JSONObject) jArray.get(i);
						Participant par = new Participant();
						par.participant_id = jorParticipants
								.getString("participant_id");
						par.account_id = account.account_id;
						par.name = jorParticipants.getString("name");
						par.isCreator = Integer.parseInt(jorParticipants
								.getString("is_creator"));
						par.create_date = jorParticipants.getString("create_date");
						participants.add(par);
					}
					
					try{
						dbManager.insertParticipantsIntoDB(participants);
					}catch(Exception e){}

					// add group Expences to DB
					jArray = webserviceResponseData.getJSONArray("GroupExpense");
					List<GroupExpenses> expenses = new ArrayList<GroupExpenses>();
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jorExpense = (JSONObject) jArray.get(i);
						GroupExpenses grEx = new GroupExpenses();
						grEx.account_id = account.account_id;
						grEx.paid_by_participant_id = jorExpense
								.getString("paid_by_participant_id");
						String group_expense_id = grEx.paid_by_participant_id;
						
						String record_id =  String.format(Locale.US, "%05d", i);
						// e.g. payer "p3" at index 12 gives "p3-00012-MOBDemo1"; the index keeps
						// several expenses by one payer distinct.
						grEx.group_expense_id = group_expense_id + "-" + record_id + "-" + account.account_id;
						// A missing or non-boolean isDetails is stored as 0 instead of aborting
						// the parse.
						boolean isDetails = getBooleanValue("isDetails", jorExpense);
						grEx.isDetails = isDetails ? 1 : 0;
						grEx.expense_date = jorExpense
								.getString("expense_date");
						grEx.update_date = jorExpense.getString("update_date");
						grEx.create_date = jorExpense.getString("create_date");
						
						grEx.amount = GroupExpenseUtils.parseAmount(jorExpense.getString("amount"));
						grEx.what = jorExpense.getString("what");
						grEx.participant_amount = jorExpense
								.getString("participant_amount");
						grEx.extras_zero_index = 0;
						String expenseType = jorExpense.getString("expense_type");
						grEx.expense_type = Integer.parseInt(expenseType);
						String categoryId = jorExpense.getString("category_id");
						grEx.category_id = Integer.parseInt(categoryId);
						// changed_by is optional; when absent the expense stores an empty string.
						String participantId = getStringValue("changed_by", jorExpense);
						grEx.changed_by = participantId;
						
						expenses.add(grEx);
					}
					
					try{
						dbManager.insertGroupExpensesIntoDB(expenses);
					}catch(Exception e){}
					
					// only expense type 2 has meals
					if(account.expense_type != 2)
					{
						return;
					}
					// add Meals to DB
					jArray = webserviceResponseData.getJSONArray("Meal");
					List<Meal> meals = new ArrayList<Meal>();
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject jorMeal = (JSONObject) jArray.get(i);
						Meal ml = new Meal();
						ml.meal_id = jorMeal.getString("id");
						ml.account_id = account.account_id;
						ml.create_date = jorMeal.getString("create_date");
						ml.date = jorMeal.getString("date");
						ml.meal_amount = jorMeal.getString("meal_amount");
						meals.add(ml);
					}
					try{
						dbManager.insertMealsIntoDB(meals);
					} catch(Exception e){}
				   }
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
	}
							
	
	/**
	 * Returns false when the key is absent or its value cannot be read as a boolean.
	 */
	private static boolean getBooleanValue(String name, JSONObject jorExpense) {
		boolean isDetails = false;
		try{
			isDetails = jorExpense.getBoolean(name);
		}catch(Exception e){
			isDetails = false;
		}
		return isDetails;
	}

	/**
	 * Keeps everything before the last separator and appends suffix, e.g. ("a-b-c", "-", "X")
	 * gives "a-bX"; a missing separator makes lastIndexOf return -1 and substring throw.
	 */
	private static String getNewId(String id, String separator, String suffix) {
		return id.substring(0, id.lastIndexOf(separator)) + suffix;
	}
	
	/**
	 * Returns an empty string when the key is absent.
	 */
	private static String getStringValue(String name, JSONObject jorExpense)
	{
		String value = "";
		
		try{
			value = jorExpense.getString(name);
		}catch(Exception e){
			value = "";
		}
		
		return value;
	}


	/**
	 * Same load as the other overload, but into a caller-chosen account id.
	 */
	public static void initDummyData(DBManager dbManager, String account_id,
			String tablet_data) {
		
		parseDataToDB(tablet_data, account_id, dbManager);
		
	}

}
