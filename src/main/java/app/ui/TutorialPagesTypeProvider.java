/*
 * Binds JsonResponse to TutorialPagesResponse by returning that class for the parsed reply.
 */
package app.ui;

/**
 * Fournit le type {@link TutorialPagesResponse}.
 */
public class TutorialPagesTypeProvider extends JsonResponse<TutorialPagesResponse>
{
    @Override
    public Class<TutorialPagesResponse> getResponseClass(){
        return TutorialPagesResponse.class;
   }
}
