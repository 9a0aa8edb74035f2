// Stand-in for the maker's Swing tool tip library: one shared popup menu that shows the tool tip text
// of the component it pops up on.
package SwingToolTipPackage;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

@SuppressWarnings("serial")
public class PopUpToolTip extends JPopupMenu
{
    private static PopUpToolTip s_SelfReference=null;

    private final JLabel m_JLabel_Text=new JLabel();

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    private PopUpToolTip()
    {
        m_JLabel_Text.setBorder(BorderFactory.createEmptyBorder(4,6,4,6));
        add(m_JLabel_Text);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    public static synchronized PopUpToolTip getSelfReference()
    {
        if (s_SelfReference==null)
        {
            s_SelfReference=new PopUpToolTip();
        }
        return(s_SelfReference);
    }

    // -----------------------------------------------------------------------------------------------------------------------------------------------------
    // Shows the invoker's tool tip text; nothing when it has none
    @Override
    public void show(Component p_Invoker, int p_X, int p_Y)
    {
        String stringText=null;
        if (p_Invoker instanceof JComponent)
        {
            stringText=((JComponent)p_Invoker).getToolTipText();
        }
        if ((stringText==null) || (stringText.isEmpty()==true))
        {
            return;
        }
        m_JLabel_Text.setText(stringText);
        super.show(p_Invoker,p_X,p_Y);
    }
}
