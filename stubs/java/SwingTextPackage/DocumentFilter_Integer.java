// Stand-in for the maker's Swing text library: a document filter that lets only whole numbers within
// bounds be typed into a text field.
package SwingTextPackage;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DocumentFilter_Integer extends DocumentFilter
{
    private boolean m_AllowNegativeNumbers=true;
    private int m_MinValue=Integer.MIN_VALUE;
    private int m_MaxValue=Integer.MAX_VALUE;

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public DocumentFilter_Integer(JTextField p_TextField)
    {
        ((AbstractDocument)p_TextField.getDocument()).setDocumentFilter(this);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setAllowNegativeNumbers(boolean p_AllowNegativeNumbers)
    {
        m_AllowNegativeNumbers=p_AllowNegativeNumbers;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setMinValue(int p_MinValue)
    {
        m_MinValue=p_MinValue;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public void setMaxValue(int p_MaxValue)
    {
        m_MaxValue=p_MaxValue;
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // True when p_Text is empty, or a whole number (no leading zeros) that is in [min,max] or can
    // still get there by appending digits
    private boolean isAcceptable(String p_Text)
    {
        if (p_Text.isEmpty()==true)
        {
            return(true);
        }
        boolean boolNegative=p_Text.startsWith("-");
        String stringDigits=boolNegative ? p_Text.substring(1) : p_Text;
        if ((boolNegative==true) && (m_AllowNegativeNumbers==false))
        {
            return(false);
        }
        if (stringDigits.isEmpty()==true)
        {
            // a lone '-': any negative number may follow
            return(m_MinValue<0);
        }
        if ((stringDigits.chars().allMatch(intChar -> (intChar>='0') && (intChar<='9'))==false) || (stringDigits.length()>10))
        {
            return(false);
        }
        if (stringDigits.startsWith("0")==true)
        {
            // a zero cannot be extended: only "0" itself
            return((boolNegative==false) && (stringDigits.length()==1) && (m_MinValue<=0) && (m_MaxValue>=0));
        }
        long longDigits=Long.parseLong(stringDigits);
        // appending k digits gives the values [digits*10^k, digits*10^k+10^k-1]
        for (long longFactor=1; longDigits*longFactor<=2147483648L; longFactor*=10)
        {
            long longLow=longDigits*longFactor;
            long longHigh=longLow+longFactor-1;
            if (boolNegative==true)
            {
                long longSwap=longLow;
                longLow=-longHigh;
                longHigh=-longSwap;
            }
            if ((longLow<=m_MaxValue) && (longHigh>=m_MinValue))
            {
                return(true);
            }
        }
        return(false);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void insertString(FilterBypass p_FilterBypass, int p_Offset, String p_String, AttributeSet p_AttributeSet) throws BadLocationException
    {
        replace(p_FilterBypass,p_Offset,0,p_String,p_AttributeSet);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void replace(FilterBypass p_FilterBypass, int p_Offset, int p_Length, String p_Text, AttributeSet p_AttributeSet) throws BadLocationException
    {
        String stringText=p_FilterBypass.getDocument().getText(0,p_FilterBypass.getDocument().getLength());
        String stringNew=stringText.substring(0,p_Offset)+((p_Text==null) ? "" : p_Text)+stringText.substring(p_Offset+p_Length);
        if (isAcceptable(stringNew)==true)
        {
            super.replace(p_FilterBypass,p_Offset,p_Length,p_Text,p_AttributeSet);
        }
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void remove(FilterBypass p_FilterBypass, int p_Offset, int p_Length) throws BadLocationException
    {
        replace(p_FilterBypass,p_Offset,p_Length,"",null);
    }
}
