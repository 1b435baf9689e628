package valnorel;

/**
 * Shared flags are read once in the constructor, so a new instance is needed to see changed
 * config. Flag 2801 disables every feature and wins over 2802, which forces them on.
 */
public abstract class FeatureGate {

   private final boolean disabledFlag;
   private final boolean alwaysEnabled;
   private final boolean warnFlag;
   private final boolean blockFlag;

   public FeatureGate(){
      disabledFlag = ConfigProvider.getConfigStore().getBoolean(2801);
      alwaysEnabled = ConfigProvider.getConfigStore().getBoolean(2802);
      warnFlag = ConfigProvider.getConfigStore().getBoolean(2818);
      blockFlag = ConfigProvider.getConfigStore().getBoolean(2819);
   }

   /**
    * Avalia se o recurso está logicamente ativo:
    * habilitado e com a ativação concluída com sucesso.
    */
   public boolean isActive() {
      if (!isEnabled()) {
         return false;
      }
      // Activation is re-read from preferences on every call.
      ActivationState state = new ActivationState();
      return state.isSuccess();
   }

   /**
    * Verifique se deseja mostrar um aviso para o recurso.
    *
    * @return se deve mostrar um aviso
    */
   public boolean shouldShowWarning(){
      // A disabled feature always warns. An enabled but inactive one warns only when flag 2818 is
      // set.
      return !isEnabled() || (isEnabled() && !isActive() && warnFlag) ;
   }

   /**
    * Consulte se permitimos a interação com um recurso
    *
    * @return se deseja bloquear a interação
    */
   public boolean shouldBlock(){
      // Blocks only enabled features that are not active yet, and only when flag 2819 is set.
      return isEnabled()&& !isActive() && blockFlag;
   }

   /**
    * Verifique se o feature está habilitado
    *
    * @return se o recurso está habilitado
    */
   public boolean isEnabled() {
      if(disabledFlag){
         return false;
      }
      if(alwaysEnabled){
         //O recurso está sempre ativado, independentemente do sinalizador de configuração próprio
         return true;
      }

      return readFlag();
   }

   /**
    * Valor de configuração de leitura
    * Implementações concretas precisam implementar apenas isso
    * Método e herdar o resto
    *
    * @return o valor padrão de feature bit
    */
   protected abstract boolean readFlag();

}
