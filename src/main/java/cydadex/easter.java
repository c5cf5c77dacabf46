package cydadex;

import java.util.Calendar;

//------------------------------------------------------------------
// Computes the Easter Sunday date of a given year
class  easter
{
	public Calendar getAppointment(Integer y) 
	{ 
		int m=0, d;
		int year = y;
               
		Calendar cal = Calendar.getInstance();
		// The "golden" number
		final int g = year % 19;
 
		final int century=year/100;
        
		final int h = 15+century -century/4 - (8*century+13)/25;
 
		final int i1 = (19*g+h)%30;
 
		// This is a correction for the paschal full moon days that fall near the end of the cycle.
		final int j = i1- i1/28*(1-i1/28*29/(i1+1)*(21-g)/11);
	    
		// The day of the week the pfm occurs
		final int k = (year+year/4+j+ (2-century+century/4)) % 7;
 
		// The sunday following the pfm is easter
 
		final int t = j-k;
		// month of Easter: 3 = March, 4 = April
		m = 3 + (t+40)/44;
		// For example, t=12 gives m=4 and d=12+28-31=9, meaning 9 April. Calendar months are
		// 0-based, hence m-1.
		d = t+28-31*(m/4);
		cal.set(year, m-1, d, 0, 0, 0);
		return cal; 
	} 
}
//------------------------------------------------------------------
