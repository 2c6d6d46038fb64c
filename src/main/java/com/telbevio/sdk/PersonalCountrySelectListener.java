package com.telbevio.sdk;

import com.telbevio.sdk.activity.PersonalActivity;

/**
*  Сабскрайбер, который будет вызван когда мы выберем страну
*/
final class PersonalCountrySelectListener implements ResultCallback {
   
   private PersonalCountryClickListener owner;
   
   PersonalCountrySelectListener(PersonalCountryClickListener ownerclick) {
   	owner = ownerclick;
   }

   /**
    * @param obj Выбранная страна в виде номера
    */
   public final void onResult(Object obj) {
       // The index refers to the static countries list shown in the dialog.
       Integer selectedIndex = (Integer)obj;
       int currentIndex = PersonalActivity.getProfile(owner.activity).getCountryIndex();
       // A null result or the same index leaves both country and region untouched.
       if(selectedIndex != null && currentIndex != selectedIndex.intValue()) {
     	  // Данные выбранной страны
     	  CategoryGroup group = PersonalActivity.getCountries().get(selectedIndex);
    	  
    	  
    	  // Сохраняем выбранную страну и сбрасываем категорию на неизвестное значение
	      PersonalActivity.getProfile(owner.activity).setCountryIndex(selectedIndex.intValue());
	      // Region and city indexes reset to 0 and their ids to UNKNOWN, so no region or city from
	      // the previous country remains.
	      PersonalActivity.getProfile(owner.activity).setRegionIndex(0);
	      PersonalActivity.getProfile(owner.activity).setCountryId(group.getId());
	      PersonalActivity.getProfile(owner.activity).setRegionId(Category.UNKNOWN.getId());
	      PersonalActivity.getProfile(owner.activity).setCityIndex(0);
	      PersonalActivity.getProfile(owner.activity).setCityId(Category.UNKNOWN.getId());
		  
	      // Показываем в текстовых полях выбранную страну и неизвестную категорию
	      PersonalActivity.getCountryView(owner.activity).setText(group.toString());
	      PersonalActivity.getRegionView(owner.activity).setText(Category.UNKNOWN.getName());
	      PersonalActivity.getCityView(owner.activity).setText(Category.UNKNOWN.getName());
       }
   }
}
